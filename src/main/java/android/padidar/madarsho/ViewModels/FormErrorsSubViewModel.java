/*
 * Holds a single error code string, used as the form_errors part of FormErrorsViewModel.
 */
package android.padidar.madarsho.ViewModels;

public class FormErrorsSubViewModel {
    public String code;
}
