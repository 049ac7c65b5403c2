/*
 * Builds module requests by passing the module name and type 2 to TypedRequestBuilder.
 */
package com.ss.android.commons.dynamic.installer.requests.builder

class ModuleRequestBuilder(module: String) : TypedRequestBuilder(module, 2)
