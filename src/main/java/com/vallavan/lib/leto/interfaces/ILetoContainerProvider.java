/*
 * Gives access to the ILetoContainer a component hosts.
 */
package com.vallavan.lib.leto.interfaces;

public interface ILetoContainerProvider {
    ILetoContainer getLetoContainer();
}
