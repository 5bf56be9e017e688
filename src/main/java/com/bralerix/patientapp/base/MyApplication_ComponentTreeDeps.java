/*
 * Empty final class with no members, state or behaviour.
 */
package com.bralerix.patientapp.base;

public final class MyApplication_ComponentTreeDeps {
}
