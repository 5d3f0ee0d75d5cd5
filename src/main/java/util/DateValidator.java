package util;

/** Date checks for the forms; the screens only declare a field of this type. */
public class DateValidator {
}
