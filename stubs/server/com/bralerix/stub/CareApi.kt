// Replacement for the app's backend, for tests and local runs: doctors, bookings, payments, orders, bills,
// notifications and chat, as the app's HomeService and ChatService call them.
package com.bralerix.stub

import com.bralerix.stub.StubServer.auth
import com.bralerix.stub.StubServer.store
import java.time.LocalDate
import java.util.Base64

fun doctorName(d: Rec?) = if (d == null) "" else "Dr. ${d.s("fname")} ${d.s("mname")} ${d.s("lname")}"
fun specialization(d: Rec?) = store.find("specializations", "spID", d?.s("spID"))?.s("practice")
private fun cityOf(d: Rec) = store.find("cities", "cityID", d.s("cityID"))
private fun provinceOf(d: Rec) = store.find("provinces", "provinceID", cityOf(d)?.s("provinceID"))
private fun locations(d: Rec) = listOf(mapOf("cityID" to d["cityID"], "city" to cityOf(d)?.get("city"), "provinceID" to provinceOf(d)?.get("provinceID"), "province" to provinceOf(d)?.get("province")))
private fun hmosOf(d: Rec) = store.table("hmos").filter { it["hmoID"] in (d["hmoIDs"] as List<*>) }

/** The caller and the caller's members. */
fun family(me: Rec) = store.table("patients").filter { it == me || it["parentID"] == me["id"] }.map { it.s("id") }.toSet()
fun mine(me: Rec, table: String) = family(me).let { f -> store.table(table).filter { it.s("patientID") in f } }

private fun pendingWith(me: Rec, d: Rec, type: String) = mine(me, "appointments").count { it["doctorID"] == d["doctorID"] && it["status"] == "1" && it["type"] == type }
private fun favorite(me: Rec, d: Rec) = if (d["doctorID"] in (me["favorites"] as? List<*>).orEmpty()) 1 else 0

fun doctorCard(d: Rec, me: Rec): Rec = linkedMapOf<String, Any?>().apply {
    listOf("doctorID", "lname", "fname", "mname", "suffix", "onlineStatus", "isFreeConsult", "clinics", "yearsExperience", "consultationFee",
        "hasEconsult", "hasClinicVisit", "bookingAnnouncement", "imgpath").forEach { put(it, d[it]) }
    put("province", provinceOf(d)?.get("province")); put("city", cityOf(d)?.get("city")); put("locations", locations(d))
    put("association", store.find("affiliations", "affiliationID", d.s("affiliationID"))?.get("association"))
    put("pendingReqCountEcounsult", pendingWith(me, d, "1").toString()); put("pendingReqCountClinicVisit", pendingWith(me, d, "2").toString())
    put("pendingReqCount", pendingWith(me, d, "1") + pendingWith(me, d, "2")); put("status", "1")
    put("specialization", specialization(d)); put("favorite", favorite(me, d))
}

fun doctorProfile(d: Rec, me: Rec): Rec = linkedMapOf<String, Any?>("doctorId" to d["doctorID"]).apply {
    listOf("nameprefix", "fname", "lname", "mname", "suffix", "institution", "education", "residency", "fellowshipTraining", "spID", "mobileNo",
        "email", "imageExt", "subdomain", "subscriberID", "gender", "consultationFee", "affiliationID", "directoryAnnouncement", "hasEconsult",
        "hasClinicVisit", "onlineStatus", "bookingAnnouncement", "econsultOption", "profile", "credential", "barangay").forEach { put(it, d[it]) }
    val clinics = (d["clinics"] as List<*>).filterIsInstance<Rec>()
    put("specialization", specialization(d)); put("specialization_array", listOfNotNull(specialization(d)))
    put("yearsExperience", d.s("yearsExperience")); put("isFreeConsult", d.s("isFreeConsult").toIntOrNull())
    put("association", store.find("affiliations", "affiliationID", d.s("affiliationID"))?.get("association"))
    put("address", clinics.firstOrNull()?.get("address")); put("contactNo", clinics.firstOrNull()?.get("contactNo"))
    put("clinic", clinics); put("hmo", hmosOf(d)); put("locations", locations(d))
    put("hospitals", clinics.map {
        mapOf("city" to cityOf(d)?.get("city"), "province" to provinceOf(d)?.get("province"), "barangay" to d["barangay"], "clinic" to it["clinic"],
            "address" to it["address"], "contactNo" to it["contactNo"], "clinicID" to it["clinicID"], "schedule" to it["officeHours"])
    })
    put("city", cityOf(d)?.get("city")); put("province", provinceOf(d)?.get("province")); put("favorite", favorite(me, d))
}

fun bill(requestID: String?) = store.find("bills", "requestID", requestID)

/** A new bill for a booking or an order; free when the amount is 0. */
fun newBill(requestID: String, patient: Rec, d: Rec, type: String, amount: Double, particular: String): Rec {
    val b: Rec = linkedMapOf("billingID" to store.id(), "requestID" to requestID, "patientID" to patient["id"], "doctorID" to d["doctorID"],
        "type" to type, "amount" to amount, "particular" to particular, "status" to if (amount == 0.0) "2" else "0", "billingDate" to now(), "paid" to 0.0)
    b["billingNo"] = "BILL-" + b["billingID"]
    store.table("bills") += b
    return b
}

fun payBill(b: Rec, method: String) {
    b["status"] = "1"; b["paid"] = b["amount"]; b["paymentMethod"] = method
    notify(b.s("patientID"), b.s("doctorID"), "Your payment of PHP %.2f was received.".format(b["amount"]), "billing")
}

fun appointmentView(a: Rec): Rec {
    val d = store.doctor(a.s("doctorID"))
    val p = store.patient(a.s("patientID"))
    return LinkedHashMap(a).apply {
        listOf("allergies", "medicalHistory", "checkoutID", "proof", "isPregnant", "medication").forEach { remove(it) }
        val b = bill(a.s("requestID"))
        put("paymentStatus", b?.get("status")); put("amountPayable", "%.2f".format((b?.get("amount") as? Double ?: 0.0) - (b?.get("paid") as? Double ?: 0.0)))
        put("specialization", specialization(d)); put("doctorImage", d?.get("imgpath")); put("email", d?.get("email")); put("mobileNo", d?.get("mobileNo"))
        put("docSubdomain", d?.get("subdomain")); put("subdomain", d?.get("subdomain"))
        put("docFname", d?.get("fname")); put("docMname", d?.get("mname")); put("docLname", d?.get("lname"))
        put("fname", p?.get("firstName")); put("mname", p?.get("middleName")); put("lname", p?.get("lastName"))
        put("parentPatientID", p?.get("parentID") ?: p?.get("id"))
        if (a["type"] == "2") put("clinicSlip", "${store.base}/clinic-slip.html?requestID=${a["requestID"]}")
    }
}

fun orderView(o: Rec): Rec {
    val d = store.doctor(o.s("doctorID"))
    return LinkedHashMap(o).apply {
        put("paymentStatus", bill(o.s("requestID"))?.get("status")); put("doctorImagePath", d?.get("imgpath"))
        put("docFname", d?.get("fname")); put("docMname", d?.get("mname")); put("docLname", d?.get("lname")); put("specialization", specialization(d))
        put("parentPatientID", store.patient(o.s("patientID"))?.let { it["parentID"] ?: it["id"] })
    }
}

/** A line in the patient's notification list (cloudpxmessages/get_notification). */
fun notify(patientID: String, doctorID: String, message: String, route: String, file: Upload? = null) {
    val owner = store.patient(patientID)?.let { it["parentID"] ?: it["id"] }
    store.table("notifications") += linkedMapOf("messageID" to store.id(), "patientID" to patientID, "owner" to owner, "doctorID" to doctorID,
        "message" to message, "route" to route, "senderType" to "2", "sentDate" to now(), "status" to "0",
        "isFile" to if (file != null) "1" else "0", "filename" to file?.name, "ext" to file?.name?.substringAfterLast('.', ""))
}

fun chatView(m: Rec): Rec = linkedMapOf<String, Any?>().apply {
    listOf("doctorID", "patientID", "senderID", "message", "path", "status", "senderType", "timestamp", "fileType").forEach { put(it, m[it]) }
}

/** Keeps a chat message; a doctor's is sent to the app over socket.io under the event the app listens to for it. */
fun postMessage(patientID: String, doctorID: String, appointmentID: String?, text: String, file: Upload?, fromDoctor: Boolean): Rec {
    val m: Rec = linkedMapOf("id" to store.id(), "appointmentID" to appointmentID?.ifEmpty { null }, "doctorID" to doctorID, "patientID" to patientID,
        "senderID" to if (fromDoctor) doctorID else patientID, "message" to text, "path" to file?.let { store.keep(it) },
        "status" to if (fromDoctor) "1" else "0", "senderType" to if (fromDoctor) "2" else "1", "timestamp" to System.currentTimeMillis(),
        "fileType" to if (file != null) 1 else 0, "read" to !fromDoctor)
    store.table("messages") += m
    if (fromDoctor) {
        val event = when { m["appointmentID"] == null -> "receivedMessageAPI"; file != null -> "recievedFileEconsult"; else -> "recievedMessageEconsult" }
        StubServer.emit(event, mapOf("data" to chatView(m)))
        notify(patientID, doctorID, if (file != null) "${doctorName(store.doctor(doctorID))} sent a file." else text, "chat", file)
    }
    return m
}

private fun Req.page() = p("page").toIntOrNull() ?: 0
private fun Req.doctorOrFail(key: String) = store.doctor(p(key)) ?: fail("Doctor not found.")
private fun Req.myAppointment(id: String) = mine(me(), "appointments").firstOrNull { it["requestID"] == id || it["appointmentID"] == id } ?: fail("Appointment not found.")
private fun base64File(text: String, name: String, ext: String) = Upload(name.ifEmpty { "file.$ext" }, mimeOf(ext), runCatching { Base64.getMimeDecoder().decode(text) }.getOrNull()?.takeIf { it.isNotEmpty() } ?: fail("The file is empty."))
fun mimeOf(ext: String) = when (ext.lowercase()) { "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "pdf" -> "application/pdf"; "txt" -> "text/plain"; else -> "application/octet-stream" }

private fun Req.attach(a: Rec, prefix: String) {
    val list = a.getOrPut("attachments") { ArrayList<Rec>() } as MutableList<Rec>
    files.keys.filter { it.startsWith("$prefix[") }.sorted().forEach { k ->
        val u = files.getValue(k)
        list += linkedMapOf("id" to store.id(), "attachmentID" to store.id(), "filename" to u.name, "ext" to u.name.substringAfterLast('.', ""),
            "requestID" to a["requestID"], "status" to "1", "image" to store.keep(u))
    }
}

private fun Req.clinicalFields(a: Rec, e: String) {
    a["hpi"] = p("${e}started"); a["weight"] = p("${e}weight"); a["height"] = p("${e}height"); a["temp"] = p("${e}temperature")
    a["message"] = p("${e}message"); a["cc"] = p("cc"); a["medication"] = p("medication")
    a["allergies"] = indexed("${e}allergies")
    a["medications"] = indexed(if (e.isEmpty()) "medications" else "e-medication")
    a["medicalHistory"] = indexed("medical_history")
    day(p("${e}clinicschedDate"))?.let { a["preferredDate"] = it.fmt("MM/dd/yyyy") }
    p("${e}clinicschedDate").substringAfter(' ', "").takeIf { it.endsWith("AM", true) || it.endsWith("PM", true) }?.let { a["time"] = it }
    if (p("payment-settlement-input").isNotEmpty()) a["paymentSettlement"] = p("payment-settlement-input")
}

fun registerCareApi() {
    auth("specialization/paginate") {
        val key = p("searchKey")
        paged(store.table("specializations").filter { it.s("practice").contains(key, true) }, page(), p("pageSize").toIntOrNull() ?: 20)
    }
    auth("searchdoctor/searchFilterData") {
        ok(mapOf("affiliations" to store.table("affiliations"), "cities" to store.table("cities"), "hmo" to store.table("hmos"), "specializations" to store.table("specializations")))
    }
    auth("searchdoctor/searchdoctors") {
        val fee = { d: Rec -> d.s("consultationFee").toDoubleOrNull() ?: 0.0 }
        val found = store.table("doctors").filter { d ->
            (p("searchname").isEmpty() || doctorName(d).contains(p("searchname"), true)) &&
                (p("searchValue").isEmpty() || doctorName(d).contains(p("searchValue"), true) || specialization(d).orEmpty().contains(p("searchValue"), true)) &&
                (p("searchcityID").isEmpty() || d["cityID"] == p("searchcityID")) &&
                (p("searchspID").isEmpty() || d["spID"] == p("searchspID")) &&
                (p("searchaffiliationID").isEmpty() || d["affiliationID"] == p("searchaffiliationID")) &&
                (p("hmoID").isEmpty() || p("hmoID") in (d["hmoIDs"] as List<*>)) &&
                // The filter's type: -1 clinic visit (paid), 0 clinic visit (free), 1 online consult (paid), 2 online consult (free).
                (p("searchonlineStatus").toIntOrNull()?.let { t -> d[if (t < 1) "hasClinicVisit" else "hasEconsult"] == "1" && (d["isFreeConsult"] == "1") == (t % 2 == 0) } ?: true) &&
                (p("hasClinicVisit") != "1" || d["hasClinicVisit"] == "1") && (p("hasEconsult") != "1" || d["hasEconsult"] == "1") &&
                (p("minValuePHP").toDoubleOrNull()?.let { fee(d) >= it } ?: true) && (p("maxValuePHP").toDoubleOrNull()?.let { fee(d) <= it } ?: true)
        }
        paged(found.map { doctorCard(it, me()) }, page(), p("pageSize").toIntOrNull() ?: 10)
    }
    auth("physicians/view") {
        val favs = (me()["favorites"] as? List<*>).orEmpty()
        ok(mapOf("records" to store.table("doctors").filter { it["doctorID"] in favs }.map { doctorCard(it, me()) }, "exclude_subdomains" to emptyList<String>()))
    }
    auth("appointments/add_physician") {
        val d = doctorOrFail("id")
        me()["favorites"] = ((me()["favorites"] as? List<*>).orEmpty() - d["doctorID"] + d["doctorID"]).toMutableList()
        ok(message = "Doctor saved.")
    }
    auth("appointments/remove") {
        val d = doctorOrFail("doctorid")
        me()["favorites"] = ((me()["favorites"] as? List<*>).orEmpty() - d["doctorID"]).toMutableList()
        ok(message = "Doctor removed.")
    }
    auth("doctor/profile") { ok(doctorProfile(doctorOrFail("id"), me())) }
    auth("physicians/getPendingAppointmentRequests") {
        val d = doctorOrFail("doctorID")
        ok(mapOf("pendingReqCountEcounsult" to pendingWith(me(), d, "1"), "pendingReqCountClinicVisit" to pendingWith(me(), d, "2")))
    }

    auth("appointments/save") {
        val d = doctorOrFail("appPhysicianID")
        val patient = target()
        val type = p("appointmentType")
        when (type) {
            "1" -> if (d["hasEconsult"] != "1") fail("This doctor does not offer e-consultations.")
            "2" -> if (d["hasClinicVisit"] != "1" || (d["clinics"] as List<*>).none { (it as Map<*, *>)["clinicID"] == p("visitClinicID") }) fail("Please choose one of the doctor's clinics.")
            else -> fail("Please choose the type of consultation.")
        }
        if (store.table("appointments").any { it["patientID"] == patient["id"] && it["doctorID"] == d["doctorID"] && it["status"] == "1" && it["type"] == type })
            fail("You already have a pending request with this doctor.")
        val date = day(p("clinicschedDate")) ?: LocalDate.now()
        if (date.isBefore(LocalDate.now())) fail("Please choose a date from today on.")
        val a: Rec = linkedMapOf("requestID" to store.id(), "appointmentID" to store.id(), "patientID" to patient["id"], "doctorID" to d["doctorID"],
            "clinicID" to p("visitClinicID").ifEmpty { null }, "type" to type, "dateCreated" to now(), "preferredDate" to date.fmt("MM/dd/yyyy"),
            "time" to "", "status" to "1", "guardianName" to p("guardianName"), "isPregnant" to p("isPregnant"), "paymentHmoID" to p("paymentHmoID"),
            "queueNo" to if (type == "2") (store.table("appointments").count { it["doctorID"] == d["doctorID"] && it["preferredDate"] == date.fmt("MM/dd/yyyy") } + 1).toString() else null,
            "currentlyServing" to null)
        clinicalFields(a, "")
        attach(a, "fileToUpload")
        files["fileLoa"]?.let { a["loa"] = store.keep(it) }
        val fee = if (d["isFreeConsult"] == "1") 0.0 else d.s("consultationFee").toDoubleOrNull() ?: 0.0
        a["billingID"] = newBill(a.s("requestID"), patient, d, "Consultation", fee, if (type == "1") "E-consultation" else "Clinic visit")["billingID"]
        store.table("appointments") += a
        store.send("email", me().s("email"), "Appointment request sent",
            "Your request to ${doctorName(d)} on ${a["preferredDate"]} (request ${a["requestID"]}) is waiting for the doctor's approval.")
        ok(mapOf("appointment_date" to a["preferredDate"], "time" to a["time"], "inputDate" to a["dateCreated"], "fd" to "0", "emailsent" to "1", "smssent" to "0",
            "procedure" to null, "copy_message" to null, "original_image" to null, "new_image" to null), "Appointment request sent.")
    }
    auth("appointments/update") {
        val a = myAppointment(p("erequestID"))
        if (a["status"] != "1") fail("Only pending requests can be edited.")
        clinicalFields(a, "e-")
        if (p("appointmentType").isNotEmpty()) a["type"] = p("appointmentType")
        attach(a, "e-fileToUpload")
        ok(appointmentView(a), "Appointment updated.")
    }
    auth("appointments/cancel") {
        val a = myAppointment(p("requestID"))
        if (a["status"] != "1" && a["status"] != "2") fail("This appointment can no longer be cancelled.")
        a["status"] = "3"
        ok(message = "Appointment cancelled.")
    }
    auth("appointments/delete_attachment_detail") {
        val list = mine(me(), "appointments").firstOrNull { a -> (a["attachments"] as? List<*>).orEmpty().any { (it as Map<*, *>)["id"] == p("id") } }
            ?.get("attachments") as? MutableList<*> ?: fail("Attachment not found.")
        list.removeIf { (it as Map<*, *>)["id"] == p("id") }
        ok(message = "Attachment deleted.")
    }
    auth("appointments/edit") {
        val a = myAppointment(p("requestID"))
        val d = store.doctor(a.s("doctorID"))
        val clinic = (d?.get("clinics") as List<*>?).orEmpty().firstOrNull { (it as Map<*, *>)["clinicID"] == a["clinicID"] } as Map<*, *>?
        ok(mapOf("apptime" to (clinic?.get("schedule") as List<*>?).orEmpty().map { (it as Map<*, *>)["time"] }, "appointment" to appointmentView(a),
            "records" to emptyList<String>(), "specialization" to specialization(d), "doctorimagepath" to d?.get("imgpath")))
    }
    auth("appointments/appointment_upcoming") { ok(mine(me(), "appointments").filter { it["status"] == "2" }.map(::appointmentView)) }
    auth("appointments/appointment_pending") { ok(mine(me(), "appointments").filter { it["status"] == "1" }.map(::appointmentView)) }
    auth("appointments/appointment_past") {
        paged(mine(me(), "appointments").filter { it["status"] != "1" && it["status"] != "2" }.reversed().map(::appointmentView), page(), 10)
    }
    auth("vitals/get") {
        val id = target()["id"]
        ok(store.table("appointments").filter { a -> a["patientID"] == id && listOf("weight", "height", "temp").any { a.s(it).isNotBlank() } }
            .map { mapOf("height" to it["height"], "preferredDate" to it["preferredDate"], "requestID" to it["requestID"], "temp" to it["temp"], "weight" to it["weight"]) })
    }
    auth("profile/getAttachments_post") {
        val id = target()["id"]
        ok(store.table("appointments").filter { it["patientID"] == id }.flatMap { (it["attachments"] as? List<*>).orEmpty() })
    }

    auth("physicians/econsultPaymentMethods") {
        val d = doctorOrFail("doctorID")
        val rid = p("requestID")
        val b = if (rid.isEmpty()) null else bill(rid)?.takeIf { it.s("patientID") in family(me()) } ?: fail("Bill not found.")
        if (b != null && b["checkoutID"] == null) b["checkoutID"] = "CO-" + store.id()
        val a = store.find("appointments", "requestID", rid)
        val methods = store.table("paymentMethods").filter { it["id"] in (d["payMethodIDs"] as List<*>) }
        ok(mapOf("hmos" to hmosOf(d).map { it["hmoName"] }, "hmo_data" to hmosOf(d), "hasClinicVisit" to d["hasClinicVisit"],
            "paymentSettlementIndex" to a?.get("paymentSettlement"), "paymentSettlement" to a?.get("paymentSettlement"), "requestID" to rid.ifEmpty { null },
            "checkoutID" to b?.get("checkoutID"), "appointmentType" to a?.get("type"), "records" to methods))
    }
    auth("appointments/save_proof_payment") {
        val b = (bill(p("appointmentRequestID")) ?: store.find("bills", "billingID", p("appointmentBillingID")))?.takeIf { it.s("patientID") in family(me()) }
            ?: fail("Bill not found.")
        if (b["status"] != "0") fail("This bill has no balance to pay.")
        val proof = files["uploadFile"] ?: fail("Please upload your proof of payment.")
        if (p("paymentSettlement") == "8" && p("paymentHmoID").isEmpty()) fail("Please select an HMO.")
        b["proof"] = store.keep(proof); b["paymentMethod"] = store.find("paymentMethods", "id", p("paymentSettlement"))?.get("pmethod")
        b["proofStatus"] = "for verification"
        ok(mapOf("billingID" to b["billingID"], "image" to b["proof"]), "Proof of payment uploaded; the clinic will verify it.")
    }

    auth("doctorsorders/view2") {
        val q = p("searchValue")
        val list = mine(me(), "orders").reversed().map(::orderView).filter {
            q.isEmpty() || doctorName(store.doctor(it.s("doctorID"))).contains(q, true) || it.s("orders").contains(q, true)
        }
        paged(list, page(), p("pageSize").toIntOrNull() ?: 10)
    }
    auth("profile/getPatientBillings") {
        paged(mine(me(), "bills").reversed().map { b ->
            val d = store.doctor(b.s("doctorID"))
            val amount = "%.2f".format(b["amount"] as Double)
            mapOf("billingDate" to b["billingDate"], "billingDescription" to b["particular"], "billingNo" to b["billingNo"], "discountAmount" to "0.00",
                "discountID" to null, "doctor" to mapOf("fname" to d?.get("fname"), "mname" to d?.get("mname"), "lname" to d?.get("lname"), "image" to d?.get("imgpath"),
                    "specialization" to specialization(d)), "grossAmount" to amount, "isFree" to if (b["status"] == "2") "1" else "0", "netAmount" to amount,
                "paidAmount" to "%.2f".format(b["paid"] as Double), "particular" to listOf(mapOf("amount" to amount, "serviceDescription" to b["particular"])),
                "paymentMethod" to b["paymentMethod"], "status" to b["status"], "type" to b["type"])
        }, page(), 10)
    }
    auth("cloudpxmessages/get_notification") {
        ok(store.table("notifications").filter { it["owner"] == me()["id"] }.reversed().map { n -> LinkedHashMap(n).apply { remove("owner") } })
    }

    // Chat: the patient's messages are kept for the doctor; the doctor's side is /__stub/doctor/message.
    fun Req.pair(): Pair<String, String> {
        if (p("patientID") !in family(me())) fail("Patient not found.")
        doctorOrFail("doctorID")
        return p("patientID") to p("doctorID")
    }
    auth("chat/message") {
        if (p("appointmentID").isEmpty()) fail("Appointment is required.")
        val (pid, did) = pair()
        if (p("message").isBlank()) fail("Please type a message.")
        ok(chatView(postMessage(pid, did, p("appointmentID"), p("message"), null, false)))
    }
    auth("chat/uploadImage2") {
        val (pid, did) = pair()
        ok(chatView(postMessage(pid, did, p("appointmentID"), "", base64File(p("image"), p("filename"), p("extension")), false)))
    }
    auth("cloudpxmessages/saveMessage") {
        val (pid, did) = pair()
        if (p("message").isBlank()) fail("Please type a message.")
        ok(chatView(postMessage(pid, did, null, p("message"), null, false)))
    }
    auth("cloudpxmessages/saveMessageFile") {
        val (pid, did) = pair()
        ok(chatView(postMessage(pid, did, null, p("message"), base64File(p("image"), p("fileName"), p("ext")), false)))
    }
    fun Req.thread(appointmentID: String?): List<Rec> {
        val (pid, did) = pair()
        return store.table("messages").filter { it["patientID"] == pid && it["doctorID"] == did && it["appointmentID"] == appointmentID }
            .onEach { it["read"] = true }.map(::chatView)
    }
    auth("chat/messageAll") { ok(thread(p("appointmentID").ifEmpty { fail("Appointment is required.") }).reversed()) }
    auth("cloudpxmessages/get_messages") { ok(thread(null)) }
    auth("cloudpxmessages/view2") {
        val f = family(if (p("patientID").isEmpty() || p("patientID") == me()["id"]) me() else fail("Patient not found."))
        ok(store.table("messages").filter { it.s("patientID") in f }.groupBy { it.s("patientID") to it.s("doctorID") }.map { (k, ms) ->
            val d = store.doctor(k.second)
            val last = ms.last()
            mapOf("patientID" to k.first, "doctorID" to k.second, "fullName" to doctorName(d), "fullPatientName" to fullName(store.patient(k.first)!!),
                "doctorAvatar" to d?.get("imgpath"), "practices" to specialization(d), "email" to d?.get("email"), "mobileNo" to d?.get("mobileNo"),
                "subdomain" to d?.get("subdomain"), "message" to last["message"], "timestamp" to last["timestamp"],
                "unreadStatus" to mapOf("status" to if (ms.any { it["read"] == false }) 0 else 1))
        }.sortedByDescending { it["timestamp"] as Long })
    }
}
