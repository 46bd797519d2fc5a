package com.mitabex.healthguard.views.baselinetest

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.params.HeartRateRestParam
import com.mitabex.healthguard.utilities.AppUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import com.mitabex.healthguard.utilities.enums.ViewState
import com.mitabex.healthguard.viewmodels.BaselineTestEndViewModel
import com.mitabex.healthguard.viewmodels.MainViewModel
import com.mitabex.healthguard.views.BaseFragment

class BaselineTestEndFragment : BaseFragment(), View.OnClickListener {

    private val viewModel: BaselineTestEndViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    private lateinit var viewRoot: View
    private lateinit var viewMain: View
    private lateinit var viewError: View
    private lateinit var viewProgress: View
    private lateinit var textViewHeartRate: TextView
    private lateinit var buttonEnd: MaterialButton
    private lateinit var textViewErrorTitle: TextView
    private lateinit var textViewErrorMessage: TextView
    private lateinit var buttonTryAgain: MaterialButton

    private var viewState = ViewState.PROGRESS
    private var errorTitle = ""
    private var errorMessage = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewRoot = inflater.inflate(R.layout.fragment_baseline_test_end, container, false)
        return viewRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The views must be bound before updateViewState or any click handler runs, because
        // reading a lateinit field before it is assigned throws.
        initView()
        setInitValue()
        observeLiveData()
        // Because viewState starts as PROGRESS, this first call shows the progress panel until the
        // send result or the offline check replaces it.
        updateViewState()
        performSendHeartRateRest()
    }

    private fun initView() {
        viewMain = viewRoot.findViewById(R.id.view_main)
        viewError = viewRoot.findViewById(R.id.view_error)
        viewProgress = viewRoot.findViewById(R.id.view_progress)
        textViewHeartRate = viewRoot.findViewById(R.id.text_view_heart_rate)
        buttonEnd = viewRoot.findViewById(R.id.button_end)
        textViewErrorTitle = viewRoot.findViewById(R.id.text_view_error_title)
        textViewErrorMessage = viewRoot.findViewById(R.id.text_view_error_message)
        buttonTryAgain = viewRoot.findViewById(R.id.button_try_again)
        buttonEnd.setOnClickListener(this)
        buttonTryAgain.setOnClickListener(this)
    }

    // Fungsi untuk mengatur nilai awal pada fragment,
    // seperti mengatur judul aksi bar, menyembunyikan
    // navigasi bawah, dan mengatur jenis aksi bar.
    private fun setInitValue() {
        mainViewModel.title.value = getString(R.string.nav_title_baseline_test)
        mainViewModel.showBottomNav.value = false
        mainViewModel.actionBarType.value = ActionBarType.NOTHING
    }


    private fun observeLiveData() {
    }

    // Fungsi untuk menangani aksi klik pada elemen-elemen tertentu,
    // seperti tombol "Try Again" dan "End".
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_try_again -> {
                // A retry repeats the whole flow, including recalculation and the online check.
                performSendHeartRateRest()
            }
            R.id.button_end -> {
                mainViewModel.navigationPage.value = NavigationPage.BASELINE_TEST_FINISHED
            }
        }
    }

    // Fungsi untuk melakukan pengiriman data detak jantung
    // (heart rate) saat istirahat (rest) ke server.
    private fun performSendHeartRateRest() {
        // The value is recalculated on every call, including each retry, and is written to the
        // screen before the online check, so it shows even when nothing is sent.
        val heartRateRest = viewModel.calculateHeartRateRest()
        // tampilkan nilai detak jantung istirahat
        textViewHeartRate.text = heartRateRest.toString()
        // pastikan fragment masih terlampir sebelum memanggil API
        val ctx = context
        // When the fragment is detached, nothing is sent and the panel already shown stays as it
        // is, which on first entry is the progress panel.
        if (ctx != null) {
            // jika online, panggil API untuk mengirim detak jantung istirahat
            if (AppUtil.isOnline(ctx)) {
                // set posisi untuk view ke progress
                viewState = ViewState.PROGRESS
                updateViewState()
                // persiapkan data yang dibutuhkan untuk panggilan API
                val param = HeartRateRestParam(heartRateRest)
                // The three callbacks handle success, failure with a server message, and an
                // invalid token. The token case only raises the flag on mainViewModel and leaves
                // the current panel unchanged.
                viewModel.performSendHeartRateRest(param,
                    {
                        // pengiriman berhasil
                        // kembali set posisi view ke view main
                        viewState = ViewState.VIEW
                        updateViewState()
                    },
                    {
                        // pengiriman gagal
                        errorTitle = getString(R.string.error)
                        // Only USER_NOT_FOUND is mapped to a local string. Any other server text
                        // is shown as received.
                        errorMessage = getErrorMessage(it)
                        viewState = ViewState.ERROR
                        updateViewState()
                    },
                    {
                        // token tidak valid
                        mainViewModel.isInvalidToken.postValue(true)
                    })
            } else {
                // set tampilan untuk error tidak ada koneksi internet
                errorTitle = getString(R.string.no_internet_title)
                errorMessage = getString(R.string.no_internet_message)
                viewState = ViewState.ERROR
                updateViewState()
            }
        }
    }

    // Fungsi untuk mengonversi pesan kesalahan dari server menjadi pesan yang ramah pengguna.
    private fun getErrorMessage(msg: String): String =
        when(msg) {
            "USER_NOT_FOUND" -> getString(R.string.user_not_found_message)
            else -> msg
        }

    // Fungsi untuk memperbarui tampilan antarmuka pengguna berdasarkan status saat ini.
    private fun updateViewState() {
        // All panels are hidden first so that exactly one of them is visible after the switch
        // below.
        viewMain.visibility = View.GONE
        viewError.visibility = View.GONE
        viewProgress.visibility = View.GONE
        when(viewState) {
            ViewState.PROGRESS -> {
                // tampilkan progress dialog
                viewProgress.visibility = View.VISIBLE
            }
            ViewState.ERROR -> {
                // tampilkan pesan error
                viewError.visibility = View.VISIBLE
                // The texts come from the fields, so errorTitle and errorMessage must be assigned
                // before updateViewState is called.
                textViewErrorTitle.text = errorTitle
                textViewErrorMessage.text = errorMessage
            }
            ViewState.VIEW -> {
                // tampilkan view utama
                viewMain.visibility = View.VISIBLE
            }
            else -> {}
        }
    }
}
