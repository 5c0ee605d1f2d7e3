package com.solnolor.cyberweb

import android.content.Context
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.PreferenceActivity
import android.util.AttributeSet

class SettingsActivity : PreferenceActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)
    }
}

/**
 * Stores its text as an int, since [WebViewClient] reads proxy_port with getInt.
 */
class IntEditTextPreference(context: Context, attrs: AttributeSet) : EditTextPreference(context, attrs) {
    override fun getPersistedString(defaultReturnValue: String?) = getPersistedInt(0).toString()

    override fun persistString(value: String?) = value?.toIntOrNull()?.let { persistInt(it) } ?: false
}
