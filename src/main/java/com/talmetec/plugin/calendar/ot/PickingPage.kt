package com.talmetec.plugin.calendar.ot

/** A Pickings page of a day: the page [PickingsStore] keeps, by key and name. */
typealias PickingPage = PickingsStore.Page
