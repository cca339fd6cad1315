/*
 * Function object that, when invoked, gives showAd a lambda that opens ImagePickerActivity from
 * the host fragment, so the picker starts only when showAd runs that lambda.
 */
package com.seltetra.closet.ui.wardrobe

import android.content.Intent
import app.cache.data.store.showAd
import com.jj.memo.wardrobe.ImagePickerActivity
import com.jj.memo.wardrobe.WardrobeFragment

internal class AddOutfitClick(
    private val fragment: WardrobeFragment
) : () -> Unit {
    override fun invoke() {
        showAd(
            fragment.requireActivity(),
            {
                fragment.startActivity(
                    Intent(
                        fragment.requireActivity(),
                        ImagePickerActivity::class.java
                    )
                )
            })
    }
}
