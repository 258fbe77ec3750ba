/*
 * An activity that adds nothing to the platform's Activity.
 */
package com.prisario.shard_reminders

import android.app.Activity

class MainActivity : Activity()
