/*
 * Entry points for the fluent API: feature() returns a FeatureRequestBuilder and module() returns
 * a ModuleRequestBuilder, each for the given name.
 */
package com.ss.android.commons.dynamic.installer.requests

import com.ss.android.commons.dynamic.installer.requests.builder.FeatureRequestBuilder
import com.ss.android.commons.dynamic.installer.requests.builder.ModuleRequestBuilder

fun feature(featureName: String) = FeatureRequestBuilder(featureName)

fun module(featureName: String) = ModuleRequestBuilder(featureName)
