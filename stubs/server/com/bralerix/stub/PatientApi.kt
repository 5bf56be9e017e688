// Replacement for the app's backend, for tests and local runs: sign-up, sign-in, password and username
// recovery, profile, members, insurance and medical records, as the app's AuthService and HomeService call them.
package com.bralerix.stub

import com.bralerix.stub.StubServer.auth
import com.bralerix.stub.StubServer.open
import com.bralerix.stub.StubServer.store

/** The patient a call is about: patientID when it is the caller or one of the caller's members, else the caller. */
fun Req.target(): Rec {
    val id = p("patientID").takeUnless { it == "null" }.orEmpty()
    if (id.isEmpty() || id == me()["id"]) return me()
    return store.patient(id)?.takeIf { it["parentID"] == me()["id"] } ?: fail("Patient not found.")
}

fun Rec.s(key: String) = this[key]?.toString().orEmpty()
fun fullName(p: Rec) = listOf(p.s("firstName"), p.s("middleName"), p.s("lastName")).filter { it.isNotBlank() }.joinToString(" ")
fun profileComplete(p: Rec) = if (listOf("civilStatus", "provinceID", "cityID", "barangayID").all { p.s(it).isNotBlank() }) 1 else 0

fun checkPassword(pw: String, confirm: String) {
    when {
        pw.isEmpty() -> fail("Password is required.")
        !pw.any { it.isDigit() } -> fail("Password is missing at least one number.")
        !pw.any { it.isLowerCase() } -> fail("Password is missing at least one lowercase letter.")
        !pw.any { it.isUpperCase() } -> fail("Password is missing at least one uppercase letter.")
        pw.length < 6 -> fail("Password must be at least 6 characters long.")
        pw != confirm -> fail("Both passwords must be the same.")
    }
}

/** An address shown only in part: the e-mail's name or the number's middle starred. */
fun mask(s: String): String {
    val at = s.indexOf('@')
    return if (at > 0) s.take(minOf(2, at)) + "***" + s.substring(at) else if (s.length <= 4) s else s.take(2) + "*".repeat(s.length - 4) + s.takeLast(2)
}

private fun place(table: String, key: String, id: String, name: String) = store.find(table, key, id)?.s(name)

fun userView(p: Rec): Rec = linkedMapOf(
    "id" to p["id"], "patientID" to p["id"], "username" to p["username"], "email" to p["email"], "mobileNumber" to p["mobileNumber"],
    "emailValidated" to (p["emailValidated"] ?: "0"), "avatar" to p["avatar"], "profileImage" to p["avatar"],
    "firstName" to p["firstName"], "middleName" to p["middleName"], "lastName" to p["lastName"], "suffix" to p["suffix"],
    "sex" to p["sex"], "birthDate" to p["birthDate"], "civilStatus" to p["civilStatus"], "occupation" to p["occupation"],
    "company" to p["company"], "bloodType" to p["bloodType"], "street" to p["street"],
    "provinceID" to p["provinceID"], "province" to place("provinces", "provinceID", p.s("provinceID"), "province"),
    "cityID" to p["cityID"], "city" to place("cities", "cityID", p.s("cityID"), "city"),
    "zipcode" to place("cities", "cityID", p.s("cityID"), "zipcode"),
    "barangayID" to p["barangayID"], "barangay" to place("barangays", "barangayID", p.s("barangayID"), "barangay"),
    "citizenImage" to p["citizenImage"], "pwdImage" to p["pwdImage"], "profileComplete" to profileComplete(p),
    "SessionID" to "patient-${p["id"]}"
)

fun memberView(m: Rec): Rec = linkedMapOf(
    "patientID" to m["id"], "fname" to m["firstName"], "mname" to m["middleName"], "lname" to m["lastName"],
    "avatarExt" to m.s("avatar").substringAfterLast('.', "").ifEmpty { null }, "sex" to m["sex"],
    "profileComplete" to profileComplete(m), "birthDate" to m["birthDate"], "status" to "1", "image_profile" to m["avatar"]
)

private fun welcome(p: Rec) {
    val key = store.code() + store.id()
    store.emailKeys[key] = p.s("id")
    store.send("email", p.s("email"), "Verify your e-mail address",
        "Hi ${p.s("firstName")}, open ${store.base}/__stub/verify_email?key=$key to verify your account (username ${p.s("username")}).", key)
}

fun registerPatientApi() {
    open("appVersion") { ok(store.seed["appVersion"]) }

    open("login/post") {
        val p = store.table("patients").firstOrNull { it["username"]?.toString().equals(p("username"), true) && it["parentID"] == null }
        if (p == null || p["password"] != params["passwd"]) fail("Invalid username or password.")
        val first = p["signedIn"] == null
        p["signedIn"] = "1"
        ok(
            linkedMapOf(
                "token" to store.signIn(p), "user_data" to userView(p), "hasAvatar" to if (p["avatar"] == null) "0" else "1",
                "showTutorial" to if (first) "1" else "0", "braleRixReg" to "1", "firstLogin" to if (first) "1" else "0",
                "googleID" to null, "facebookID" to null, "passwordChanged" to "0"
            ), "Login successful."
        )
    }

    open("registration/resend_email") {
        val p = store.table("patients").firstOrNull { it["username"]?.toString().equals(p("username"), true) } ?: fail("Account not found.")
        if (p["emailValidated"] == "1") fail("This e-mail address is already verified.")
        welcome(p)
        ok(message = "Verification e-mail sent.")
    }

    open("registration/get_signup_dropdown_details") {
        ok(mapOf("blood_groups" to store.seed["bloodGroups"], "civil_status" to store.table("civilStatus"), "provinces" to store.table("provinces")))
    }
    open("registration/get_cities") {
        ok(store.table("cities").filter { it["provinceID"] == p("provinceID") }.map { mapOf("cityID" to it["cityID"], "city" to it["city"], "zipcode" to it["zipcode"]) })
    }
    open("registration/get_barangays") {
        ok(store.table("barangays").filter { it["cityID"] == p("cityID") }.map { mapOf("barangayID" to it["barangayID"], "barangay" to it["barangay"]) })
    }

    open("registration/searchpt") {
        val born = day(p("birthDate"))
        val r = (store.table("patientRecords") + store.table("patients").map {
            mapOf("upp" to it["upp"], "fname" to it["firstName"], "mname" to it["middleName"], "lname" to it["lastName"], "suffix" to it["suffix"],
                "sex" to it["sex"], "birthDate" to it["birthDate"], "email" to it["email"], "mobileNumber" to it["mobileNumber"])
        }).firstOrNull { it["upp"]?.toString().equals(p("upp"), true) && born != null && day(it["birthDate"]?.toString()) == born }
            ?: fail("No patient record matches this Unique Patient PIN and date of birth.")
        ok(r.toMutableMap().apply { remove("upp"); put("birthDate", born!!.fmt("yyyy-MM-dd")) })
    }

    open("registration/send_txt_verification") {
        val number = p("mobileNumber")
        if (!number.matches(Regex("\\d{10,12}"))) fail("Please enter a valid mobile number.")
        val code = store.code()
        store.otps[number] = code
        store.send("sms", number, "Mobile verification", "Your verification code is $code.", code)
        ok(message = "Verification code sent.")
    }
    open("registration/verify_sms") {
        val number = p("mobileNumber")
        if (store.otps[number] == null || store.otps[number] != p("message")) fail("Invalid verification code.")
        store.otps.remove(number)
        store.verifiedNumbers += number
        ok(message = "Mobile number verified.")
    }

    open("registration/registerPatient") {
        for ((k, label) in listOf("fname" to "First name", "lname" to "Last name", "username" to "Username", "email" to "E-mail", "sex" to "Sex"))
            if (p(k).isEmpty()) fail("$label is required.")
        val born = day(p("birthDate")) ?: fail("Date of birth is required.")
        if (!p("email").matches(Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}$"))) fail("Please enter a valid e-mail address.")
        if (p("mobileNumber") !in store.verifiedNumbers) fail("Mobile number is not verified.")
        if (store.table("patients").any { it["username"]?.toString().equals(p("username"), true) }) fail("Username is already taken.")
        checkPassword(params["passwd"].orEmpty(), params["confirm_passwd"].orEmpty())
        val pt: Rec = linkedMapOf(
            "id" to store.id(), "username" to p("username"), "password" to params["passwd"], "email" to p("email"), "emailValidated" to "0",
            "mobileNumber" to p("mobileNumber"), "firstName" to p("fname"), "middleName" to p("mname"), "lastName" to p("lname"),
            "suffix" to p("suffix"), "sex" to p("sex"), "birthDate" to born.fmt("yyyy-MM-dd")
        )
        pt["upp"] = "UPP-" + pt["id"]
        store.table("patients") += pt
        welcome(pt)
        ok(mapOf("token" to store.signIn(pt), "insert_id" to pt["id"], "path" to null), "Registration successful. Please verify your e-mail address.")
    }

    auth("registration/completeAccount") {
        val t = target()
        for ((k, label) in listOf("civilStatus" to "Civil status", "provinceID" to "Province", "cityID" to "City", "barangayID" to "Barangay"))
            if (p(k).isEmpty()) fail("$label is required.")
        t.putAll(mapOf("civilStatus" to p("civilStatus"), "bloodType" to p("bloodType"), "provinceID" to p("provinceID"), "cityID" to p("cityID"),
            "barangayID" to p("barangayID"), "street" to p("street"), "occupation" to p("Occupation"), "company" to p("company")))
        ok(userView(t), "Account completed.")
    }

    open("login/send_reset_key") {
        val p = store.table("patients").firstOrNull { it["username"]?.toString().equals(p("username"), true) } ?: fail("Username not found.")
        val key = store.code()
        store.resetKeys[p.s("id")] = key
        store.send("sms", p.s("mobileNumber"), "Password reset", "Your password reset code is $key.", key)
        store.send("email", p.s("email"), "Password reset", "Your password reset code is $key.", key)
        ok(mapOf("email" to mask(p.s("email")), "mobile" to mask(p.s("mobileNumber")), "resetpswdKey" to null), "Reset code sent.")
    }
    fun Req.resetFor(): Rec {
        val p = store.table("patients").firstOrNull { it["username"]?.toString().equals(p("username"), true) } ?: fail("Username not found.")
        if (store.resetKeys[p.s("id")] != p("resetpswdKey")) fail("Invalid verification code.")
        return p
    }
    open("login/validate_reset_key") {
        val p = resetFor()
        ok(mapOf("email" to mask(p.s("email")), "mobile" to mask(p.s("mobileNumber")), "resetpswdKey" to p("resetpswdKey")), "Code verified.")
    }
    open("login/reset_password") {
        val p = resetFor()
        checkPassword(params["newPassword"].orEmpty(), params["confirm_newPassword"].orEmpty())
        p["password"] = params["newPassword"]
        store.resetKeys.remove(p.s("id"))
        store.sessions.values.removeIf { it == p["id"] }
        ok(mapOf("email" to mask(p.s("email")), "mobile" to mask(p.s("mobileNumber")), "resetpswdKey" to null), "Password reset successful.")
    }
    open("login/recover_username") {
        val born = day(p("birthDate"))
        val p = store.table("patients").firstOrNull {
            it["username"] != null && it.s("email").equals(p("email"), true) && it.s("firstName").equals(p("fname"), true) &&
                it.s("lastName").equals(p("lname"), true) && (born == null || day(it.s("birthDate")) == born)
        } ?: fail("No account matches these details.")
        store.send("email", p.s("email"), "Your username", "Your username is ${p.s("username")}.", p.s("username"))
        ok(message = "Your username was sent to your e-mail address.")
    }

    auth("profile/change_password") {
        if (me()["password"] != params["currentpasswd"]) fail("Current password is incorrect.")
        checkPassword(params["newpasswd"].orEmpty(), params["cnfm_newpasswd"].orEmpty())
        me()["password"] = params["newpasswd"]
        Out(200, mapOf("message" to "Password changed successfully.", "status" to 200))
    }
    auth("profile/updateUserAccount") {
        val number = p("updatedMobileNumber")
        if (!number.matches(Regex("\\d{10,12}"))) fail("Please enter a valid mobile number.")
        if (number !in store.verifiedNumbers) fail("Mobile number is not verified.")
        me()["mobileNumber"] = number
        ok(userView(me()), "Mobile number updated.")
    }
    auth("profile/view") { ok(userView(target())) }
    auth("profile/update") {
        val t = target()
        val map = mapOf("fname" to "firstName", "mname" to "middleName", "lname" to "lastName", "suffix" to "suffix", "sex" to "sex",
            "civilStatus" to "civilStatus", "occupation" to "occupation", "bloodType" to "bloodType", "street" to "street",
            "provinceID" to "provinceID", "cityID" to "cityID", "barangayID" to "barangayID", "birthDate" to "birthDate")
        val fields = p("fields").split(',').map { it.trim() }.filter { it.isNotEmpty() }.ifEmpty { map.keys.toList() }
        if ("fname" in fields && p("fname").isEmpty() || "lname" in fields && p("lname").isEmpty()) fail("First and last name are required.")
        for (f in fields) map[f]?.let { key ->
            t[key] = if (f == "birthDate") (day(p(f)) ?: fail("Please enter a valid date of birth.")).fmt("yyyy-MM-dd") else p(f)
        }
        listOf("citizenImage", "pwdImage").forEach { k -> if (p(k).isNotEmpty()) t[k] = p(k) }
        ok(userView(t), "Profile updated.")
    }
    auth("profile/update_file") {
        val t = target()
        var url: String? = null
        for ((part, key) in listOf("pwdImage" to "pwdImage", "citizenImage" to "citizenImage", "profileImage" to "avatar"))
            files[part]?.let { url = store.keep(it); t[key] = url }
        ok(mapOf("image" to (url ?: fail("Please choose an image."))), "Image uploaded.")
    }

    auth("members/getMembers") { ok(store.table("patients").filter { it["parentID"] == me()["id"] }.map(::memberView)) }
    auth("members/addMember") {
        if (p("fname").isEmpty() || p("lname").isEmpty()) fail("First and last name are required.")
        if (p("sex").isEmpty()) fail("Sex is required.")
        val born = day(p("birthDate")) ?: fail("Date of birth is required.")
        val m: Rec = linkedMapOf("id" to store.id(), "parentID" to me()["id"], "firstName" to p("fname"), "middleName" to p("mname"),
            "lastName" to p("lname"), "suffix" to p("suffix"), "sex" to p("sex"), "birthDate" to born.fmt("yyyy-MM-dd"))
        m["upp"] = "UPP-" + m["id"]
        store.table("patients") += m
        ok(mapOf("insert_id" to m["id"], "path" to null, "parent_patientID" to me()["id"]), "Member added.")
    }
    auth("members/delete") {
        val m = store.patient(p("memberID"))?.takeIf { it["parentID"] == me()["id"] } ?: fail("Member not found.")
        store.table("patients").remove(m)
        ok(message = "Member removed.")
    }

    // Allergies, medications and medical history of the caller or a member.
    fun records(table: String, fields: List<String>, what: String) {
        fun Req.row(): Rec = store.find(table, "id", p("id"))?.takeIf { r -> store.patient(r.s("patientID"))?.let { it == me() || it["parentID"] == me()["id"] } == true }
            ?: fail("$what not found.")
        val prefix = if (table == "medications") "medications" else table.replace("history", "medical_history")
        auth("$prefix/add") {
            if (p(fields[0]).isEmpty()) fail("${fields[0].replaceFirstChar { it.uppercase() }} is required.")
            store.table(table) += linkedMapOf<String, Any?>("id" to store.id(), "patientID" to target()["id"], "status" to "1").apply {
                fields.forEach { put(it, p(it)) }; if (table == "history") put("dateInserted", now())
            }
            ok(message = "$what added.")
        }
        auth("$prefix/edit") {
            val r = row()
            if (p(fields[0]).isEmpty()) fail("${fields[0].replaceFirstChar { it.uppercase() }} is required.")
            fields.forEach { r[it] = p(it) }
            if (table == "history") r["dateLastEdit"] = now()
            ok(message = "$what updated.")
        }
        auth("$prefix/delete") { store.table(table).remove(row()); ok(message = "$what deleted.") }
    }
    records("allergies", listOf("agent", "severity", "remarks"), "Allergy")
    records("medications", listOf("medication", "started", "status", "remarks"), "Medication")
    records("history", listOf("medical", "date", "remarks"), "Medical history")
    auth("allergies/get") { val id = target()["id"]; ok(store.table("allergies").filter { it["patientID"] == id }) }
    auth("medical_history/get") { val id = target()["id"]; ok(store.table("history").filter { it["patientID"] == id }) }
    auth("medications/get") {
        val id = target()["id"]
        paged(store.table("medications").filter { it["patientID"] == id }.reversed(), p("page").toIntOrNull() ?: 0, p("pageSize").toIntOrNull() ?: 10)
    }

    auth("profile/get_hmos") { ok(store.table("hmos")) }
    auth("profile/insurances") {
        val t = target()
        ok(linkedMapOf<String, Any?>("patientID" to t["id"]).apply {
            listOf("hmoID", "hmoName", "hmoAccountNo", "hmoClass", "hmofname", "hmomname", "hmosuffix", "hmolname", "image",
                "phicAccountNo", "phicClass", "phicfname", "phicmname", "phicsuffix", "phiclname", "imageBack").forEach { put(it, t[it]) }
        })
    }
    auth("profile/updateInsuranceHmo") {
        val t = target()
        val hmo = store.find("hmos", "hmoID", p("hmoID")) ?: fail("Please select an HMO.")
        if (p("hmoAccountNo").isEmpty()) fail("Account number is required.")
        listOf("hmoID", "hmoAccountNo", "hmoClass", "hmofname", "hmomname", "hmosuffix", "hmolname").forEach { t[it] = p(it) }
        t["hmoName"] = hmo["hmoName"]
        files["hmoImage"]?.let { t["image"] = store.keep(it) }
        ok(mapOf("image" to t["image"]), "HMO saved.")
    }
    auth("profile/updateInsurancePhilhealth") {
        val t = target()
        if (p("phicAccountNo").isEmpty()) fail("PhilHealth number is required.")
        listOf("phicAccountNo", "phicClass", "phicfname", "phicmname", "phicsuffix", "phiclname").forEach { if (params.containsKey(it)) t[it] = p(it) }
        files["phicImage"]?.let { t["imageBack"] = store.keep(it) }
        ok(mapOf("image" to t["imageBack"]), "PhilHealth saved.")
    }
}
