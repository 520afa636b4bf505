/*
 * Supplies a CanaryRepository built from a given PredefProvider.
 */
package com.liulishuo.canary;

import com.liulishuo.canary.data.CanaryRepository;

import kotlin.Metadata;

@Metadata
public interface CanaryRepositoryProvider {
   CanaryRepository getRepository(PredefProvider provider);
}
