// Replacement for the app's backend, for tests and local runs: the stub-only endpoints under /__stub/
// (what the doctor's side and the outside world would do: reply, start or end a call, change an
// appointment, add an order, a bill or a notification; reset; read the outbox) and a stand-in for the
// payment checkout page, which answers unpaid unless a test's own call marks the payment paid.
package com.bralerix.stub

import com.bralerix.stub.StubServer.open
import com.bralerix.stub.StubServer.store

private fun Req.appointment() = store.find("appointments", "requestID", p("requestID")) ?: fail("Appointment not found.", 404)

/** The push the backend would send through OneSignal: written to the outbox with the NotificationPayload the app decodes. */
fun push(a: Rec, action: String, text: String): Map<String, Any?> {
    val d = store.doctor(a.s("doctorID"))
    val p = store.patient(a.s("patientID"))!!
    val payload = linkedMapOf<String, Any?>("doctorName" to doctorName(d), "practice" to specialization(d).orEmpty(), "PID" to a["patientID"],
        "DID" to a["doctorID"], "AID" to (a["appointmentID"] ?: ""), "doctorProfile" to d?.s("imgpath").orEmpty(), "action" to action,
        "sentAt" to System.currentTimeMillis() / 1000, "patient_name" to fullName(p))
    store.send("push", "patient-" + (p["parentID"] ?: p["id"]), action, text, null, mapOf("payload" to payload))
    return payload
}

private val statusNames = mapOf("0" to "Declined", "1" to "Pending", "2" to "Approved", "3" to "Cancelled", "4" to "No-show", "5" to "Finished")

private fun html(title: String, body: String) =
    Out(200, "<!doctype html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>$title</title></head><body><h2>$title</h2>$body</body></html>", "text/html; charset=utf-8")

fun registerDoctorSide() {
    open("__stub/reset") { store.reset(); ok(message = "Store reset to the seed.") }
    // The app store's side: the version the store offers (SplashScreen sends a user with an older app to ForceUpdateScreen).
    open("__stub/appVersion") {
        @Suppress("UNCHECKED_CAST") val v = store.seed["appVersion"] as MutableMap<String, Any?>
        v["android_version"] = p("android_version").ifEmpty { fail("android_version is required.") }
        v["force_update"] = p("force_update") == "1" || p("force_update") == "true"
        ok(v)
    }
    open("__stub/outbox") { ok(store.outbox.filter { p("to").isEmpty() || it["to"] == p("to") }) }
    open("__stub/verify_email") {
        val p = store.patient(store.emailKeys.remove(p("key")) ?: fail("This link is no longer valid.", 404))!!
        p["emailValidated"] = "1"
        html("E-mail verified", "<p>${p.s("email")} is verified. You can sign in as ${p.s("username")}.</p>")
    }

    open("__stub/doctor/message") {
        val d = store.doctor(p("doctorID")) ?: fail("Doctor not found.")
        val patient = store.patient(p("patientID")) ?: fail("Patient not found.")
        val file = if (p("fileName").isNotEmpty()) Upload(p("fileName"), mimeOf(p("fileName").substringAfterLast('.')), p("fileText").toByteArray()) else files["file"]
        val m = postMessage(patient.s("id"), d.s("doctorID"), p("appointmentID"), p("message"), file, true)
        ok(chatView(m), "Sent.")
    }
    open("__stub/doctor/messages") {
        ok(store.table("messages").filter { it["patientID"] == p("patientID") && it["doctorID"] == p("doctorID") }.map(::chatView))
    }
    open("__stub/doctor/typing") {
        StubServer.emit("isTypingEconsult", mapOf("data" to mapOf("doctorID" to p("doctorID"), "patientID" to p("patientID"), "message" to p("message").ifEmpty { "typing..." })))
        ok(message = "Sent.")
    }
    open("__stub/doctor/appointment") {
        val a = appointment()
        val what = statusNames.mapValues { it.value.lowercase() }
        if (p("status").isNotEmpty()) {
            a["status"] = p("status").takeIf { it in what } ?: fail("Unknown status.")
            val text = "Your appointment with ${doctorName(store.doctor(a.s("doctorID")))} on ${a["preferredDate"]} was ${what[a["status"]]}."
            notify(a.s("patientID"), a.s("doctorID"), text, "appointment")
            push(a, mapOf("0" to "appointment-declined", "2" to "appointment-approved", "3" to "appointment-cancelled", "5" to "appointment-finished")[a["status"]] ?: "appointment-status-changed", text)
        }
        listOf("queueNo", "currentlyServing", "time").forEach { if (p(it).isNotEmpty()) a[it] = p(it) }
        if (p("paymentStatus") == "1") bill(a.s("requestID"))?.let { payBill(it, it["paymentMethod"]?.toString() ?: "Verified by the clinic") }
        ok(appointmentView(a))
    }
    open("__stub/doctor/order") {
        val a = appointment()
        val d = store.doctor(a.s("doctorID"))!!
        val o: Rec = linkedMapOf("requestID" to store.id(), "appointmentRequestID" to a["requestID"], "patientID" to a["patientID"], "doctorID" to a["doctorID"], "dateCreated" to now())
        o["orders"] = listOf("Orders", "Prescription", "Letters").filter { p(it).isNotEmpty() }.ifEmpty { fail("Give at least one of Orders, Prescription, Letters.") }
            .joinToString("|") { "$it~" + store.keep(Upload("$it-${o["requestID"]}.txt", "text/plain", p(it).toByteArray())) }
        o["billingID"] = newBill(o.s("requestID"), store.patient(a.s("patientID"))!!, d, "Order", p("amount").toDoubleOrNull() ?: 0.0, "Doctor's orders")["billingID"]
        store.table("orders") += o
        notify(a.s("patientID"), a.s("doctorID"), "${doctorName(d)} added orders for you.", "order")
        ok(orderView(o))
    }
    open("__stub/doctor/bill") {
        val a = appointment()
        val amount = p("amount").toDoubleOrNull() ?: fail("Amount is required.")
        val b = newBill(store.id(), store.patient(a.s("patientID"))!!, store.doctor(a.s("doctorID"))!!, "Other", amount, p("description").ifEmpty { "Other charges" })
        notify(a.s("patientID"), a.s("doctorID"), "You have a new bill of PHP %.2f.".format(amount), "billing")
        ok(b)
    }
    open("__stub/doctor/notification") {
        val patient = store.patient(p("patientID")) ?: fail("Patient not found.")
        notify(patient.s("id"), p("doctorID"), p("message").ifEmpty { fail("Message is required.") }, p("route").ifEmpty { "notification" })
        ok(message = "Added.")
    }
    open("__stub/doctor/call") {
        val a = appointment()
        ok(push(a, "startcall", "${doctorName(store.doctor(a.s("doctorID")))} is calling you."))
    }
    open("__stub/doctor/endCall") {
        val a = appointment()
        StubServer.endCall(a.s("patientID"), a.s("doctorID"), a.s("appointmentID"), "endcall")
        ok(message = "Call ended.")
    }

    // Payment checkout stand-in: unpaid until a test calls /__stub/pay.
    open("__stub/pay") {
        val b = store.table("bills").firstOrNull { it["checkoutID"] == p("checkoutID").trim('"') || it["requestID"] == p("requestID") } ?: fail("Bill not found.", 404)
        if (b["status"] == "0") payBill(b, "Online checkout")
        ok(b)
    }
    open("payment/checkout.html") {
        val id = p("checkoutID").trim('"')
        val b = store.table("bills").firstOrNull { it["checkoutID"] == id && it["requestID"] == p("requestID") }
            ?: return@open html("Checkout not found", "<p>No bill has checkout $id.</p><a href=\"failed\">Back</a>")
        val amount = "PHP %.2f".format(b["amount"] as Double)
        if (b["status"] == "0") html("Checkout", "<p>${b["billingNo"]}: $amount</p><p>Status: unpaid. This is a stand-in for the payment page and takes no payment.</p>" +
            "<a href=\"checkout.html?requestID=${b["requestID"]}&checkoutID=$id\">Refresh</a> <a href=\"failed?checkout%3Fid=$id\">Cancel</a>")
        // The app reads the processing link's "checkout?id" as the appointment whose details it opens.
        else html("Checkout", "<p>${b["billingNo"]}: $amount paid.</p><a id=\"continue\" href=\"processing?checkout%3Fid=${b["requestID"]}\">Continue</a>" +
            "<script>location.href='processing?checkout%3Fid=${b["requestID"]}'</script>")
    }
    // The clinic slip of a clinic visit (Appointments.clinicSlip), opened in the browser.
    open("clinic-slip.html") {
        val a = appointmentView(appointment())
        val clinic = (store.doctor(a.s("doctorID"))?.get("clinics") as List<*>?).orEmpty().map { it as Map<*, *> }.firstOrNull { it["clinicID"] == a["clinicID"] }
        html("Clinic slip", listOf("Request" to a["requestID"], "Patient" to "${a.s("fname")} ${a.s("lname")}", "Doctor" to doctorName(store.doctor(a.s("doctorID"))),
            "Clinic" to "${clinic?.get("clinic") ?: ""}, ${clinic?.get("address") ?: ""}", "Date" to "${a["preferredDate"]} ${a.s("time")}", "Queue number" to a["queueNo"],
            "Status" to statusNames[a["status"]]).joinToString("") { "<p>${it.first}: ${it.second ?: ""}</p>" })
    }
    open("payment/processing") { html("Payment received", "<p>Request ${p("checkout?id")} is paid.</p>") }
    open("payment/failed") { html("Payment not completed", "<p>No payment was made.</p>") }
}
