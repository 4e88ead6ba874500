/*
 * Loads two repository results inside viewModelScope and publishes each into its own LiveData.
 * When the catchError block runs, the value becomes null rather than a failed Result, so observers
 * must treat null as the error case.
 */
package com.prisalin.android.nav.performance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prisalin.android.nav.data.QualityIepDownload
import com.prisalin.android.nav.http.safeLaunch
import com.prisalin.android.nav.repository.QualityIepDownloadRepository

class PerformanceVM(private val qualityIepDownloadRepository: QualityIepDownloadRepository) : ViewModel() {
    /**
     * An outer null is the catchError outcome; the inner Result and its nullable payload come
     * straight from the repository.
     */
    private val _qualityIepDownloadResult = MutableLiveData<Result<QualityIepDownload?>?>()
    val qualityIepDownloadResult : LiveData<Result<QualityIepDownload?>?>
        get() = _qualityIepDownloadResult

    private val _areaDataResult = MutableLiveData<Result<AreaBean?>?>()
    val areaDataResult : LiveData<Result<AreaBean?>?>
        get() = _areaDataResult

    /**
     * All three arguments go to the repository unchanged, nulls included.
     */
    fun getQualityIepDownload(areaLevel: String?, areaCode: String?, date: String?){
        viewModelScope.safeLaunch {
            tryBlock { _qualityIepDownloadResult.value = qualityIepDownloadRepository.getQualityIepDownload(areaLevel,areaCode, date) }
            catchError { _qualityIepDownloadResult.value = null }
        }
    }

    /**
     * Writes to a separate LiveData, so area data and download results never overwrite each other.
     */
    fun getAreaData(){
        viewModelScope.safeLaunch {
            tryBlock { _areaDataResult.value = qualityIepDownloadRepository.getAreaData() }
            catchError { _areaDataResult.value = null }
        }
    }
}
