package com.dravevo.isolutions.cablenotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

/** The first collection flow as a collector goes through it: Home's iCollection tile, the lookup, the payment. */
public abstract class CollectionFlow extends JobTest {

    protected ICashActivity iCollection(HomeActivity home) {
        return tile(home, HomeActivity.Section.iCollection.ordinal(), ICashActivity.class);
    }

    /** Types the id into the field (customer id or user-defined id) and searches. */
    protected void find(ICashActivity lookup, int field, String id) {
        type(lookup, field, id);
        tap(lookup, R.id.iCashSearchButton);
    }

    /** Proceeds to the payment screen and answers Yes to "Pay cash now". */
    protected ICashPaymentActivity proceed(ICashActivity lookup) {
        tap(lookup, R.id.cashProceedButton);
        ICashPaymentActivity pay = follow(ICashPaymentActivity.class);
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        return pay;
    }

    protected void pay(ICashPaymentActivity pay, String amount) {
        type(pay, R.id.iCashAmountText, amount);
        tap(pay, R.id.iCashConfirmButton);
    }

    protected String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
