/*
 * Copies each emitted favorites list straight into the view model's favorites state.
 */
package com.example.ui

import com.example.data.Favorite
import kotlinx.coroutines.flow.FlowCollector

class FavoritesCollector(private val model: IptvViewModel) : FlowCollector<List<Favorite>> {
    override suspend fun emit(favs: List<Favorite>) {
        model._favorites.value = favs
    }
}
