/*
 * Empty marker class; its type is the only information it carries.
 */
package android.padidar.madarsho.Events;

public class NoFirstDataEvent {
}
