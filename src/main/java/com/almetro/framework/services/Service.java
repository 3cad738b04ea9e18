/*
 * Marker interface with no methods; ServiceLocator only stores objects of this type.
 */
package com.almetro.framework.services;

public interface Service { }
