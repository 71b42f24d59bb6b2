// Stand-in for the UnionPay mobile payment plugin SDK: com.unionpay.UPPayAssistEx.
// The plugin is not installed here: startPay answers -1 and nothing is paid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	/** Starts the UnionPay plugin with a transaction number; -1 = plugin missing or too old. */
	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		return -1;
	}

	/** Would install the plugin: there is nothing to install here. */
	public static void installUPPayPlugin(Context context) {
	}
}
