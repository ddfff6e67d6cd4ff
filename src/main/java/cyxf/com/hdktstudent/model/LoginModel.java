/*
 * Empty class with no fields or methods; it holds no state.
 */
package cyxf.com.hdktstudent.model;

public class LoginModel {
}
