/*
 * Declares an empty final class with no fields or behavior.
 */
package co.solvotia.usoundporsamsung.dialog;

public final class DialogsStub {
}
