package app.dorrodor;

/** The float kept in DorroDor's shared slot. */
public class FloatInstance {
}
