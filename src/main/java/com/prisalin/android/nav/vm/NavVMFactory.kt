/*
 * Builds a NavViewModel for every request, whatever modelClass asks for. A new FeedbackRepository
 * is created on each call, while the other three repositories are passed as shared instances.
 */
package com.prisalin.android.nav.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.prisalin.android.nav.repository.DifferenceRepository
import com.prisalin.android.nav.repository.FeedbackRepository
import com.prisalin.android.nav.repository.PerformanceRepository
import com.prisalin.android.nav.repository.UserInfoRepository

/**
 * Builds the NavViewModel over the nav repositories.
 */
class NavVMFactory : ViewModelProvider.Factory {
    /**
     * The cast is unchecked, so asking for any other ViewModel class fails at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        NavViewModel(UserInfoRepository, FeedbackRepository(), PerformanceRepository, DifferenceRepository) as T
}
