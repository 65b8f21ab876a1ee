/*
 * Supplies the Kotlin Unit type to Gson as the parse target for RequestCallback's response bodies.
 */
package co.solvotia.usoundporsamsung.contact.viewmodel;

import com.google.gson.reflect.TypeToken;

import kotlin.Unit;

public final class ResponseTypeToken extends TypeToken<Unit> {}
