/*
 * Class with no fields or methods; its instances carry no data.
 */
package com.welteno.android.module.settings.dialogs;

class EmptyHolder {
}
