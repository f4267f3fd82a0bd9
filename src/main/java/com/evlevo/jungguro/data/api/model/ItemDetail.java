/*
 * Declares an empty model type with no fields or methods.
 */
package com.evlevo.jungguro.data.api.model;

public class ItemDetail {
}
