/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

public class SpecialPhoneControlInfo implements Serializable {
}
