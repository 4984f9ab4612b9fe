/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package android.padidar.madarsho.CustomComponents;

public class MadarshoGlide
{

}
