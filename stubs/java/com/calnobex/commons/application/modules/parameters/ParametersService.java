// Stand-in for the maker's application library: the application's stored parameters.
package com.calnobex.commons.application.modules.parameters;

import com.calnobex.commons.application.modules.tokenstore.TokenStoreService;

public interface ParametersService {
    TokenStoreService getTokenStoreService();
}
