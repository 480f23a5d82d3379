#!/usr/bin/env bash
# Starts the module stand-in (module.py) in a network namespace of its own, so that it can own
# UDP port 7878 beside the app, and takes the namespace down again when it stops (Ctrl-C).
# Needs root. The phone side of the veth pair is PHONE_ADDRESS, the module MODULE_ADDRESS.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
ns=${NAMESPACE:-lights}
phone=${PHONE_ADDRESS:-169.254.78.1}
module=${MODULE_ADDRESS:-169.254.78.2}

down() {
  ip netns del "$ns" 2>/dev/null || true
  ip link del "$ns-phone" 2>/dev/null || true
}
down
trap down EXIT
ip netns add "$ns"
ip link add "$ns-phone" type veth peer name "$ns-module"
ip link set "$ns-module" netns "$ns"
ip addr add "$phone/30" dev "$ns-phone"
ip link set "$ns-phone" up
ip netns exec "$ns" ip addr add "$module/30" dev "$ns-module"
ip netns exec "$ns" ip link set "$ns-module" up
ip netns exec "$ns" ip link set lo up
ip netns exec "$ns" python3 -u "$here/module.py" "$module" "$@"
