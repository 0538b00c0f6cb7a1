/*
 * Zero-argument callback that passes only the captured category's categoryId, not the object, to
 * IptvViewModel.selectCategory.
 */
package com.example.ui.screens

import com.example.data.XtreamCategory
import com.example.ui.IptvViewModel

internal class SelectCategory(
    private val viewModel: IptvViewModel,
    private val cat: XtreamCategory
) : () -> Unit {
    override fun invoke() {
        viewModel.selectCategory(cat.categoryId)
    }
}
