// Stand-in for hilt-android's fragment-context flag (served only as an AAR), named by the committed
// component tree.
package dagger.hilt.android.flags

class FragmentGetContextFix {
    interface FragmentGetContextFixEntryPoint
}

class HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule
