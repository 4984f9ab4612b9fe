/*
 * Adds nothing to FileProvider; all behaviour is inherited unchanged.
 */
package android.padidar.madarsho.CustomComponents;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
