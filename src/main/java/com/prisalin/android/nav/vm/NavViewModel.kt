/*
 * Loads four independent sets of navigation data through their repositories and publishes each as
 * a Result in its own LiveData, which the UI observes through read-only views. getData is the
 * single entry point: it starts the four loaders, and each runs its repository call inside
 * viewModelScope.safeLaunch and tryBlock. The user, difference and performance loaders skip a
 * write when the new data equals the data already held, while the feedback loader writes every
 * result.
 */
package com.prisalin.android.nav.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.prisalin.android.nav.data.DifferenceCount
import com.prisalin.android.nav.data.FeedbackCount
import com.prisalin.android.nav.data.PerformanceInfo
import com.prisalin.android.nav.data.UserInfo
import com.prisalin.android.nav.http.safeLaunch
import com.prisalin.android.nav.repository.DifferenceRepository
import com.prisalin.android.nav.repository.FeedbackRepository
import com.prisalin.android.nav.repository.PerformanceRepository
import com.prisalin.android.nav.repository.UserInfoRepository

/**
 * 导航 ViewModel 类
 *
 * 负责管理导航相关的数据，包括用户信息、反馈统计、绩效统计和差异数据。
 *
 * @property repository 用户信息仓库
 * @property feedbackRepository 反馈统计仓库
 * @property performanceRepository 绩效统计仓库
 * @property differenceRepository 差异
 */
class NavViewModel(
    private val repository: UserInfoRepository,
    private val feedbackRepository: FeedbackRepository,
    private val performanceRepository: PerformanceRepository,
    private val differenceRepository: DifferenceRepository
) : ViewModel() {

    /** 用户信息结果 LiveData */
    private val _userInfoResult = MutableLiveData<Result<UserInfo?>>()
    /**
     * Exposed as read-only LiveData so only this class can post user-info results; the same
     * pattern holds for the three public fields below.
     */
    val userInfoResult: LiveData<Result<UserInfo?>> = _userInfoResult

    /** 反馈统计结果 LiveData */
    private val _feedbackResult = MutableLiveData<Result<FeedbackCount?>>()
    val feedbackResult: LiveData<Result<FeedbackCount?>> = _feedbackResult

    /** 绩效统计结果 LiveData */
    private val _performanceResult = MutableLiveData<Result<PerformanceInfo?>>()
    val performanceResult: LiveData<Result<PerformanceInfo?>> = _performanceResult

    /** 差异结果 LiveData */
    private val _differenceResult = MutableLiveData<Result<DifferenceCount?>>()
    val differenceResult: LiveData<Result<DifferenceCount?>> = _differenceResult

    /**
     * 获取所有数据
     *
     * 调用各个私有方法获取用户信息、反馈统计、绩效统计和差异数据。
     */
    fun getData() {
        // The four loaders share no state, so each can finish independently of the others; calling
        // getData again repeats all four fetches.
        getUserInfo()
        getFeedbackCount()
        getPerformanceInfo()
        getDifferenceCount()
    }

    /**
     * 获取用户信息
     *
     * 通过 UserInfoRepository 获取用户数据，并更新 LiveData。
     * 仅在数据发生变化时更新 UI。
     */
    private fun getUserInfo() {
        viewModelScope.safeLaunch {
            tryBlock {
                val dataResult = repository.getUserInfo()

                // Writes unless the current value is a success holding non-null data equal to the
                // new data. No current value, a current failure, or current null data always gets
                // replaced. For example, a current success(A) and a new success(A) with equal A
                // leave the LiveData untouched, so observers are not notified. A new failure gives
                // null from getOrNull, which differs from A, so it is written.
                _userInfoResult.value?.also {
                    it.getOrNull()?.also {
                        if (it != dataResult.getOrNull()) {
                            _userInfoResult.value = dataResult
                        }
                    } ?: kotlin.run {
                        _userInfoResult.value = dataResult
                    }
                } ?: kotlin.run {
                    _userInfoResult.value = dataResult
                }

            }
        }
    }

    /**
     * 获取差异统计
     *
     * 通过 DifferenceRepository 获取差异数据，并更新 LiveData。
     * 仅在数据发生变化时更新 UI。
     */
    private fun getDifferenceCount() {
        viewModelScope.safeLaunch {
            tryBlock {
                val dataResult = differenceRepository.getDifferenceCount()

                // Same rule as the user-info loader: an equal non-null difference count already
                // held suppresses the write.
                _differenceResult.value?.also {
                    it.getOrNull()?.also {
                        if (it != dataResult.getOrNull()) {
                            _differenceResult.value = dataResult
                        }
                    } ?: kotlin.run {
                        _differenceResult.value = dataResult
                    }
                } ?: kotlin.run {
                    _differenceResult.value = dataResult
                }
            }
        }
    }

    /**
     * 获取反馈统计
     *
     * 通过 FeedbackRepository 获取反馈数据，并更新 LiveData。
     */
    private fun getFeedbackCount() {
        viewModelScope.safeLaunch {
            tryBlock {
                // No comparison here, so every fetch, even an unchanged one, sets the value and
                // notifies observers.
                _feedbackResult.value = feedbackRepository.getFeedbackCount()
            }
        }
    }

    /**
     * 获取绩效统计
     *
     * 通过 PerformanceRepository 获取绩效数据，并更新 LiveData。
     * 仅在数据发生变化时更新 UI。
     */
    private fun getPerformanceInfo() {
        viewModelScope.safeLaunch {
            tryBlock {
                val dataResult = performanceRepository.getPerformanceInfo()

                // The same equality check applies to performance info, so a repeated identical
                // success does not notify observers again.
                _performanceResult.value?.also {
                    it.getOrNull()?.also {
                        if (it != dataResult.getOrNull()) {
                            _performanceResult.value = dataResult
                        }
                    } ?: kotlin.run {
                        _performanceResult.value = dataResult
                    }
                } ?: kotlin.run {
                    _performanceResult.value = dataResult
                }
            }
        }
    }
}
