package com.jalvotix.product.rockfish;

/**
 * Advances LogoView state every 100 ms. Status 1 slides backgroundY, status 2 counts imageIndex up
 * to 8, and status 3 slides background2Y.
 */
public class LogoViewThread extends Thread{
	private int span = 100;
	private boolean flag = true;
	LogoView logoView;
	public LogoViewThread(LogoView logoView) {
		this.logoView=logoView;

	}

	public void setFlag(boolean flag) {
		this.flag = flag;

	}

	public void run() {
		while (flag) {
			if (logoView.status == 1) {
				logoView.backgroundY += 8;
				if (logoView.backgroundY > 80) {

					logoView.status = 2;

				}

			} else if (logoView.status == 2) {
				logoView.imageIndex++;
				// When imageIndex reaches 7 the thread holds for 3 s so the last frame stays up. The
				// next tick makes imageIndex 8 and moves to status 3.
				if (logoView.imageIndex > 6 && logoView.imageIndex <= 7) {
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
					}

				}
				if (logoView.imageIndex == 8) {
					logoView.status = 3;
				}
			} else if (logoView.status == 3) {
				logoView.background2Y += 8;
				if (logoView.background2Y > 0) {
					logoView.status = 4;
				}
			}

			try {
				Thread.sleep(span);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

}
