package com.bralerix.patientapp.testing

import com.bralerix.stub.StubServer
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Registered with surefire (pom.xml, `listener`): starts the replacement backend in stubs/ once per test
 * JVM, in the ordinary class loader (outside Robolectric's sandbox), on free ports, and sets
 * patientapp.api, patientapp.socket and patientapp.payments for the app. A run that already has
 * patientapp.api set keeps it.
 */
class StubServerListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        if (System.getProperty("patientapp.api") == null) StubServer.start()
    }
}
