<#-- AppletBox 结束 -->
</div>
</div>
