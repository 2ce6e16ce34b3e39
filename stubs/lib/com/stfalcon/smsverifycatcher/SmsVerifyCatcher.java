// Stand-in for com.stfalcon:smsverifycatcher (not served by the registry): the app only declares
// a field of this type and calls nothing on it.
package com.stfalcon.smsverifycatcher;

public class SmsVerifyCatcher {
}
