/*
 * Adapts MapViewModel.createGroup into a one-string function value; it forwards the name as given,
 * with no blank check of its own.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.ui.viewmodel.MapViewModel

/**
 * Обработчик создания группы.
 */
internal class CreateGroupHandler(
    private val viewModel: MapViewModel
) : (String) -> Unit {
    override fun invoke(name: String) {
        viewModel.createGroup(name)
    }
}
