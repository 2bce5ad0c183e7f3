// Stand-in for the host app's concrete renderer host service (the service it binds for FB4ARendererHostService).
package com.facebook.browser.helium.trampoline.fb4a;

public class RendererHostService extends FB4ARendererHostService {
}
