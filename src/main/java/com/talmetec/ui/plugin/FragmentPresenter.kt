package com.talmetec.ui.plugin

/**
 * A screen's presenter: the object a fragment hands its work to. Each screen's module binds its
 * presenter to this type (see `plugin/cloud/CloudModule.kt`).
 */
interface FragmentPresenter
