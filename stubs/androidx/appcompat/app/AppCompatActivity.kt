// Stand-in for androidx.appcompat's AppCompatActivity (served only as an AAR).
package androidx.appcompat.app

import androidx.fragment.app.FragmentActivity

open class AppCompatActivity : FragmentActivity()
