/*
 * Runs the flow that makes a user with a system-generated name or avatar choose their own before
 * publishing a highlight or a job. The manager owns three dialogs. It hides the collect dialog
 * while the avatar demo or avatar select dialog is open, and shows it again when those finish. It
 * also listens on the event bus for avatar results coming back from the avatar editor. Completing
 * sends the name and avatar to the server and stores them in the local profile. It then opens the
 * publish target and calls destroy, which unregisters from the bus and dismisses all the dialogs.
 */
package com.lorbefen.android.business.publish.view.collect;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.request.ChangeNameRequest;
import com.lorbefen.android.business.base.model.response.ChangeNameResponse;
import com.lorbefen.android.business.base.model.response.LoginUserInfoSource;
import com.lorbefen.android.business.base.model.response.MyProfileData;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.eventbus.BindEventBus;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.TextUtil;

import org.greenrobot.eventbus.Subscribe;

@BindEventBus
public class CollectManager {
    /**
     * Integer codes for the publish target; they choose the tip texts in onInit and the page that
     * launchNextPage opens.
     */
    public @interface PUBLISH_TYPE {
        int HIGHLIGHT = 0;
        int JOB = 1;
    }

    private final int type;
    private final Context context;
    private final FragmentManager fragmentManager;
    private CollectDialog collectDialog;
    private AvatarDemoDialog avatarDemoDialog;
    private AvatarSelectDialog avatarSelectDialog;
    /**
     * Avatar url chosen so far; together with a non-empty name it decides whether Complete is
     * enabled, and it is sent in the update request.
     */
    private String avatarUrl;

    public CollectManager(@PUBLISH_TYPE int type, Context context, FragmentManager fragmentManager) {
        this.type = type;
        this.context = context;
        this.fragmentManager = fragmentManager;
        // Registration happens here, so every instance needs destroy to unregister it from the
        // event bus.
        EventBusHelper.register(this);
    }

    /**
     * Returns true only when neither the avatar nor the nickname in the stored profile has the
     * SYS_GENERATE source.
     */
    public static boolean isCompleteInfo() {
        MyProfileData userInfo = Account.getUserInfo();
        return userInfo.avatarSource != LoginUserInfoSource.SYS_GENERATE.type && userInfo.nicknameSource != LoginUserInfoSource.SYS_GENERATE.type;
    }

    public void destroy() {
        EventBusHelper.unregister(this);
        if (collectDialog != null) {
            collectDialog.dismiss();
        }
        if (avatarDemoDialog != null) {
            avatarDemoDialog.dismiss();
        }
        if (avatarSelectDialog != null) {
            avatarSelectDialog.dismiss();
        }
    }

    private void updateCompleteButton() {
        // Needs both parts: with avatarUrl set but a name of "   ", getName returns "" and the
        // button stays disabled.
        collectDialog.setCompleteBtnEnable(!FP.empty(avatarUrl) && collectDialog.getName().length() > 0);
    }

    private void launchNextPage() {
        switch (type) {
            case PUBLISH_TYPE.JOB:
                Bundle bundle = new Bundle();
                bundle.putString("web_url", "/enterprise/job-form?layoutType=1&loadingType=1");
                QJLauncher.launchWebView(context, bundle);
                break;
            case PUBLISH_TYPE.HIGHLIGHT:
                QJLauncher.launchPublishPage(context);
                break;
            default:
                break;
        }
        // Ends the flow once the next page has been launched, dismissing every dialog and leaving
        // the event bus.
        destroy();
    }

    private void showAvatarDemoDialog() {
        if (avatarDemoDialog == null) {
            avatarDemoDialog = new AvatarDemoDialog();
        }
        // The listener is set again on every call, so a reused dialog always calls back into this
        // manager.
        avatarDemoDialog.setListener(new AvatarDemoDialog.OptionSelectListener() {
            @Override
            public void onPersonalized() {
                showAvatarSelectDialog();
                avatarDemoDialog.dismiss();
            }

            @Override
            public void onCancel() {
                collectDialog.showDialog();
                avatarDemoDialog.dismiss();
            }

            // Camera and album open the same avatar editor, differing only in the
            // argument_function value; the result comes back through onAvatarChange.
            @Override
            public void onCamera() {
                Bundle bundle = new Bundle();
                bundle.putInt("argument_function", 2);
                bundle.putInt("argument_auto_update", 0);
                QJLauncher.launchEditAvatar(context, bundle);
            }

            @Override
            public void onAlbum() {
                Bundle bundle = new Bundle();
                bundle.putInt("argument_function", 1);
                bundle.putInt("argument_auto_update", 0);
                QJLauncher.launchEditAvatar(context, bundle);
            }
        });
        avatarDemoDialog.show(fragmentManager, "AbstractDialog");
    }

    private void showAvatarSelectDialog() {
        if (avatarSelectDialog == null) {
            avatarSelectDialog = new AvatarSelectDialog();
        }
        avatarSelectDialog.setListener(new AvatarSelectDialog.OptionSelectListener() {
            @Override
            public void onCancel() {
                collectDialog.showDialog();
                avatarSelectDialog.dismiss();
            }

            @Override
            public void onSelect(int drawableId, String urlString) {
                collectDialog.setAvatar(drawableId);
                avatarUrl = urlString;
                collectDialog.showDialog();
                avatarSelectDialog.dismiss();
                updateCompleteButton();
            }
        });
        avatarSelectDialog.show(fragmentManager, "AbstractDialog");
    }

    @Subscribe
    public void onAvatarChange(Event<String> event) {
        // Events that arrive before the collect dialog exists are ignored.
        if (collectDialog == null) {
            return;
        }
        // 10012: avatar is being loaded, 10009: new avatar url delivered
        if (event.getCode() == 10012) {
            // The collect dialog is shown again with a loading animation, and the demo dialog it
            // replaced is dismissed.
            collectDialog.showDialog();
            collectDialog.showAvatarLoading();
            if (avatarDemoDialog != null) {
                avatarDemoDialog.dismiss();
            }
        } else if (event.getCode() == 10009) {
            // The delivered url both updates the image and enables Complete if a name is already
            // entered.
            avatarUrl = event.getData();
            collectDialog.setAvatar(event.getData());
            updateCompleteButton();
        }
    }

    public void showCollectDialog() {
        // The dialog and its listener are created once; later calls only show the same instance
        // again.
        if (collectDialog == null) {
            collectDialog = new CollectDialog();
            collectDialog.setListener(new CollectDialog.OnCollectListener() {
                @Override
                public void onInit() {
                    switch (type) {
                        case PUBLISH_TYPE.HIGHLIGHT:
                            collectDialog.setTipText(R.string.msg_collect_tip_highlight);
                            collectDialog.setCompleteText(R.string.publish_highlight);
                            break;
                        case PUBLISH_TYPE.JOB:
                            collectDialog.setTipText(R.string.msg_collect_tip_job);
                            collectDialog.setCompleteText(R.string.publish_job);
                            break;
                        default:
                            break;
                    }

                    // Only values the user set before are pre-filled; a system-generated name or
                    // avatar leaves that field empty, so Complete starts disabled until the user
                    // provides it.
                    MyProfileData userInfo = Account.getUserInfo();
                    if (userInfo.nicknameSource != LoginUserInfoSource.SYS_GENERATE.type) {
                        collectDialog.setName(userInfo.username);
                    }
                    if (userInfo.avatarSource != LoginUserInfoSource.SYS_GENERATE.type) {
                        avatarUrl = userInfo.avatar;
                        collectDialog.setAvatar(avatarUrl);
                    }
                    updateCompleteButton();
                }

                @Override
                public void onInput() {
                    updateCompleteButton();
                }

                @Override
                public void onClose() {
                    destroy();
                }

                @Override
                public void onAvatarClick() {
                    // The collect dialog is hidden rather than dismissed, so the cancel and select
                    // paths can show it again with its entered name.
                    collectDialog.hideDialog();
                    showAvatarDemoDialog();
                }

                @Override
                public void onComplete() {
                    String name = collectDialog.getName();
                    if (TextUtil.isIllegalName(name)) {
                        new QJToast(context).setText(R.string.name_illegal);
                        return;
                    }

                    ChangeNameRequest request = new ChangeNameRequest();
                    request.username = name;
                    request.avatar = avatarUrl;
                    // Disabled while the request is in flight; both the success and failure
                    // callbacks enable it again.
                    collectDialog.setCompleteBtnEnable(false);

                    QJApiClient.builder()
                            .method(QJHttpMethod.POST)
                            .url("/qj/v1/user/update")
                            .raw(request)
                            .entityType(ChangeNameResponse.class)
                            .success((ISuccess<ChangeNameResponse>) data -> saveNameAndAvatar(request, data))
                            .failure(e -> showUpdateError(e))
                            .build()
                            .request();
                }

                // Stores the values from the request, not from the response, and marks both
                // sources USER_UPDATE, the field that isCompleteInfo compares with SYS_GENERATE.
                private void saveNameAndAvatar(ChangeNameRequest request, ChangeNameResponse data) {
                    MyProfileData userInfo = Account.getUserInfo();
                    userInfo.username = request.username;
                    userInfo.nicknameSource = LoginUserInfoSource.USER_UPDATE.type;
                    userInfo.avatar = request.avatar;
                    userInfo.avatarSource = LoginUserInfoSource.USER_UPDATE.type;
                    Account.updateUserInfo(userInfo);
                    collectDialog.setCompleteBtnEnable(true);
                    launchNextPage();
                }

                // Shows the exception's message to the user and re-enables Complete so the user
                // can try again.
                private void showUpdateError(QJHttpException e) {
                    new QJToast(context)
                            .setText(e.getMessage())
                            .show();
                    collectDialog.setCompleteBtnEnable(true);
                }
            });
        }
        collectDialog.show(fragmentManager, "AbstractDialog");
    }
}
