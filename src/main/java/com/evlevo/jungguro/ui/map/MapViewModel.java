/*
 * Declares an empty ViewModel for the map screen, with no fields or methods.
 */
package com.evlevo.jungguro.ui.map;

import androidx.lifecycle.ViewModel;

public class MapViewModel extends ViewModel {
}
