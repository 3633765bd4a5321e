package air.ua.moirebenok.A001.jsapi;

/**
 * The name under which a web view carries its JsApiMediator: the page calls
 * {@code window.nativeBridge.out(json)}.
 */
public final class JsBridge
{
    public static final String INTERFACE_NAME = "nativeBridge";

    private JsBridge()
    {
    }
}
