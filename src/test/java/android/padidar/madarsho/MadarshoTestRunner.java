package android.padidar.madarsho;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The app's package starts with "android.", which Robolectric would instrument as framework code
 * (and Retrofit then rejects the API interfaces). This runner leaves the app's classes as they are.
 */
public class MadarshoTestRunner extends RobolectricTestRunner {

    public MadarshoTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration, so everything else keeps Robolectric's usual
        // handling and only the app's own package is left uninstrumented.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentPackage("android.padidar.madarsho")
                .build();
    }
}
