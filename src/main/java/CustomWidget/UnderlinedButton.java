/*
 * Declares an empty class with no fields or methods.
 */
package CustomWidget;

public class UnderlinedButton {
}
