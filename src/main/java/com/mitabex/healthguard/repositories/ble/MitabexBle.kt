/*
 * Keeps one RxBleClient for the whole process; the first getBle call creates it under the
 * companion's lock, and later calls return it and ignore their context.
 */
package com.mitabex.healthguard.repositories.ble

import android.content.Context
import com.polidea.rxandroidble2.RxBleClient

class MitabexBle {

	companion object {

		@Volatile private var instance: RxBleClient? = null

		fun getBle(context: Context): RxBleClient {
			return instance ?: synchronized(this) {
				instance ?: RxBleClient.create(context).also {
					instance = it
				}
			}
		}
	}
}
