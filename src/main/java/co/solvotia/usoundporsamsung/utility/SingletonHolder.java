/*
 * Empty singleton: a private constructor and one shared INSTANCE, with no state or behaviour.
 */
package co.solvotia.usoundporsamsung.utility;

public final class SingletonHolder {
    public final static SingletonHolder INSTANCE = new SingletonHolder();

    private SingletonHolder() {
    }
}
