package com.talmetec.plugin.about.ui

import com.talmetec.ui.plugin.FragmentPresenter
import javax.inject.Inject

/**
 * The About screen's presenter.
 */
class AboutPresenter @Inject constructor() : FragmentPresenter
