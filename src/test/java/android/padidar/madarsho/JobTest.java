package android.padidar.madarsho;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import stubs.AppHost;

/** A job test: each starts the app's process state afresh against a freshly seeded server. */
@RunWith(MadarshoTestRunner.class)
public abstract class JobTest {

    protected AppHost host;

    @Before
    public void setUp() {
        // The process state is reset before the host is built, so no state from an earlier test
        // reaches the new app.
        AppState.reset();
        host = new AppHost();
        host.server.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The host is closed before the remaining calls are stopped.
        host.close();
        AppState.stopCalls();
    }
}
