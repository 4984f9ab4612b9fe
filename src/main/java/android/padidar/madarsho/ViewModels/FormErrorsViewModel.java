/*
 * Wraps one FormErrorsSubViewModel in a field named form_errors.
 */
package android.padidar.madarsho.ViewModels;

public class FormErrorsViewModel {
    public FormErrorsSubViewModel form_errors;
}
