package adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The onboarding pages: one, finished by the next button. */
class OnBoardingPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = 1

    override fun createFragment(position: Int) = Fragment()
}
