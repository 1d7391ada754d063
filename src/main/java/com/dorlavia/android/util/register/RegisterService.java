/*
 * Remote registration call that takes named string parameters and returns a List.
 */
package com.dorlavia.android.util.register;

import java.util.List;
import java.util.Map;

public interface RegisterService {
	List register(Map<String, String> parameters);
}
