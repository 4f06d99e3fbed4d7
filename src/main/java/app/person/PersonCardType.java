/*
 * Named TypeToken for the HttpResult<String> reply that postPersonCard parses.
 */
package app.person;

import com.google.gson.reflect.TypeToken;
import com.rallato.library.http.HttpResult;

class PersonCardType extends TypeToken<HttpResult<String>> {
}
