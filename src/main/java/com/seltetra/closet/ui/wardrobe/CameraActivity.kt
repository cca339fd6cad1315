package com.seltetra.closet.ui.wardrobe

/** The camera screen is one activity, seen from both packages. */
typealias CameraActivity = com.jj.memo.wardrobe.CameraActivity
